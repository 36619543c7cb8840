package com.android.chushi.personal.http.upload;

import java.io.File;

/**
 * A file part of a multipart upload. The parameter name is both the form field and the file name.
 */
public class FormFile {

    private File mFile;
    private String mParameterName;
    private String mContentType;

    public FormFile(File file, String parameterName, String contentType) {
        mFile = file;
        mParameterName = parameterName;
        mContentType = contentType;
    }

    public File getFile() {
        return mFile;
    }

    public String getParameterName() {
        return mParameterName;
    }

    public String getContentType() {
        return mContentType;
    }
}
