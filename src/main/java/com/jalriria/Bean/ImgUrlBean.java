package com.jalriria.Bean;

/** upload answer, one picture. */
public class ImgUrlBean {
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
