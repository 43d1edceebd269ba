/*
 * Holds one idiom's five texts, word, pinyin, explanation, derivation and example, readable only
 * through getters. writeToParcel writes them as five strings and the Parcel constructor reads them
 * in the same order; a new field must go into both at the same position, or every later field
 * shifts.
 */
package com.calvaria.chengyu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One idiom of assets/idiom.json (Gson), handed to its DaTiFragment page as a Parcelable.
 */
public class ToolBean implements Parcelable {
    private String word;
    private String pinyin;
    private String explanation;
    private String derivation;
    private String example;

    /**
     * Each readString may return null, because writeString accepts a null and writes it as null.
     */
    protected ToolBean(Parcel in) {
        word = in.readString();
        pinyin = in.readString();
        explanation = in.readString();
        derivation = in.readString();
        example = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(pinyin);
        dest.writeString(explanation);
        dest.writeString(derivation);
        dest.writeString(example);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this up when the idiom is unpacked from a Parcel or a Bundle such as fragment
     * arguments.
     */
    public static final Creator<ToolBean> CREATOR = new Creator<ToolBean>() {
        @Override
        public ToolBean createFromParcel(Parcel in) {
            return new ToolBean(in);
        }

        @Override
        public ToolBean[] newArray(int size) {
            return new ToolBean[size];
        }
    };

    public String getWord() {
        return word;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getDerivation() {
        return derivation;
    }

    public String getExample() {
        return example;
    }
}
