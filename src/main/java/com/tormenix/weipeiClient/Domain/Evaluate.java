/*
 * Gson model that groups evaluations into seven lists of InitResponse.Evaluation: one through five
 * stars, plus suspend_list and close_list. Every list starts as an empty ArrayList, so a freshly
 * built object can be iterated without null checks.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.response.InitResponse;

import java.util.ArrayList;
import java.util.List;

public class Evaluate {
    /**
     * These initializers run because Gson builds the object through the implicit no-argument
     * constructor. A key absent from the JSON keeps the empty list, but an explicit JSON null
     * overwrites it with null.
     */
    @SerializedName("one_star")
    private List<InitResponse.Evaluation> oneStar = new ArrayList<>();
    @SerializedName("two_star")
    private List<InitResponse.Evaluation> twoStar = new ArrayList<>();
    @SerializedName("three_star")
    private List<InitResponse.Evaluation> threeStar = new ArrayList<>();
    @SerializedName("four_star")
    private List<InitResponse.Evaluation> fourStar = new ArrayList<>();
    @SerializedName("five_star")
    private List<InitResponse.Evaluation> fiveStar = new ArrayList<>();
    @SerializedName("suspend_list")
    private List<InitResponse.Evaluation> suspendList = new ArrayList<>();
    @SerializedName("close_list")
    private List<InitResponse.Evaluation> closeList = new ArrayList<>();

    public List<InitResponse.Evaluation> getOneStar() {
        return oneStar;
    }

    /**
     * Each setter replaces the list reference; passing null drops the empty-list default for that
     * group, and its getter then returns null.
     */
    public void setOneStar(List<InitResponse.Evaluation> oneStar) {
        this.oneStar = oneStar;
    }

    public List<InitResponse.Evaluation> getTwoStar() {
        return twoStar;
    }

    public void setTwoStar(List<InitResponse.Evaluation> twoStar) {
        this.twoStar = twoStar;
    }

    public List<InitResponse.Evaluation> getThreeStar() {
        return threeStar;
    }

    public void setThreeStar(List<InitResponse.Evaluation> threeStar) {
        this.threeStar = threeStar;
    }

    public List<InitResponse.Evaluation> getFourStar() {
        return fourStar;
    }

    public void setFourStar(List<InitResponse.Evaluation> fourStar) {
        this.fourStar = fourStar;
    }

    public List<InitResponse.Evaluation> getFiveStar() {
        return fiveStar;
    }

    public void setFiveStar(List<InitResponse.Evaluation> fiveStar) {
        this.fiveStar = fiveStar;
    }

    public List<InitResponse.Evaluation> getSuspendList() {
        return suspendList;
    }

    public void setSuspendList(List<InitResponse.Evaluation> suspendList) {
        this.suspendList = suspendList;
    }

    public List<InitResponse.Evaluation> getCloseList() {
        return closeList;
    }

    public void setCloseList(List<InitResponse.Evaluation> closeList) {
        this.closeList = closeList;
    }
}
