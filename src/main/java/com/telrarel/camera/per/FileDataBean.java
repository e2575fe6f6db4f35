/*
 * Outer wrapper whose single data property gives the top-level data key that the tests parse.
 */
package com.telrarel.camera.per;

/**
 * What the JS callback receives: {data: {text, file: [...]}}.
 */
public class FileDataBean {
    private FileBean data;

    public FileBean getData() {
        return data;
    }

    public void setData(FileBean data) {
        this.data = data;
    }
}
