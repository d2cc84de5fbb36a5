/*
 * Holds the texts shown on an onboarding screen, such as headings, a price, button and
 * anonymous-access labels, and a list of bullet lines. Each value is read and written through a
 * plain getter and setter, and the class has no logic of its own.
 */
package com.alrarix.models;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingTexts {
    private String title;
    private String subtitle;
    private String price;
    private String btn_mobile;
    private String btn_login;
    private String link_anonymous;
    private String text_anonymous;
    private List<String> bullets;

    public OnBoardingTexts() {
        // The bullet list starts empty, so getBullets is non-null until setBullets is given null;
        // the string fields start as null.
        this.bullets = new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBtn_mobile() {
        return btn_mobile;
    }

    public void setBtn_mobile(String btn_mobile) {
        this.btn_mobile = btn_mobile;
    }

    public String getBtn_login() {
        return btn_login;
    }

    public void setBtn_login(String btn_login) {
        this.btn_login = btn_login;
    }

    public String getLink_anonymous() {
        return link_anonymous;
    }

    public void setLink_anonymous(String link_anonymous) {
        this.link_anonymous = link_anonymous;
    }

    public String getText_anonymous() {
        return text_anonymous;
    }

    public void setText_anonymous(String text_anonymous) {
        this.text_anonymous = text_anonymous;
    }

    public void setBullets(List<String> bullets) {
        // The caller's list reference is stored, not copied, so later changes to that list show
        // through getBullets.
        this.bullets = bullets;
    }

    public List<String> getBullets() {
        return bullets;
    }
}
