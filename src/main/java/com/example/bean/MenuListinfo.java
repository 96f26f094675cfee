package com.example.bean;

/**
 * One menu cell of the main screen: its name, the page it opens and, for counts, the number.
 */
public class MenuListinfo {
    private String name;
    private String link;
    private String number;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
}
