/*
 * File categories whose ordinal lookup scans all values and returns image when none matches, so 2
 * gives video and 7 gives image.
 */
package com.sydalix.quercircle.entity;

public enum FileType {
    image, audio, video, document, other;


    public static FileType getFileTypeByOrdinal(int ordinal) {
        for (FileType fileType : FileType.values()) {
            if (fileType.ordinal() == ordinal) {
                return fileType;
            }
        }
        return image;
    }
}
