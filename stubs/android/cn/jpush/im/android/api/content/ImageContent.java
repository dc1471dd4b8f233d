// Stand-in for JMessage IM (not served by any registry here), a small in-process IM written for this app: an image body (a file on this device).
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {
    private final String localPath;

    public ImageContent(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) throw new FileNotFoundException(String.valueOf(file));
        localPath = file.getAbsolutePath();
    }

    public String getLocalPath() { return localPath; }

    @Override
    public ContentType getContentType() { return ContentType.image; }
}
