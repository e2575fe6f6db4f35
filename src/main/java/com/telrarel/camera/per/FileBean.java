/*
 * Middle layer of the answer: text holds the note typed on the camera page, and file lists every
 * returned item in pick order.
 */
package com.telrarel.camera.per;

import java.util.List;

/**
 * The note typed with the items, and the items themselves.
 */
public class FileBean {
    private String text;
    private List<File> file;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<File> getFile() {
        return file;
    }

    public void setFile(List<File> file) {
        this.file = file;
    }
}
