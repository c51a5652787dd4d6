package com.jalriria.Bean;

import java.util.Arrays;
import java.util.List;

/** upload answer, several pictures: photo is "url1,url2". */
public class MultiPicBean {
    private String photo;

    public List<String> getPhoto() {
        if (photo == null) {
            return null;
        }
        return Arrays.asList(photo.split(","));
    }
}
