package com.norrodor.kana.kanaprograms;

/**
 * One row of a video list: the YouTube video id, its title, thumbnail URL, description and the
 * "By channel" line shown in the date field.
 */
public class Page_list_row {
    private String id;
    private String name;
    private String image;
    private String description;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
