/*
 * Plain entity for one row of the FILE_UPLOAD table, read and written by FileUploadDao through its
 * accessors. Each field is a wrapper type, so a NULL column maps to null.
 */
package de.greenrobot.daoexample;

/**
 * Entity mapped to table FILE_UPLOAD: a file name already uploaded (or not to be uploaded) for a
 * user.
 */
public class FileUpload {

    private Long id;
    private String fileName;
    /**
     * Null, true and false are three different states, which FileUploadDao stores as NULL, 1 and
     * 0.
     */
    private Boolean isUpload;
    private Integer userId;

    public FileUpload() {
    }

    public FileUpload(Long id, String fileName, Boolean isUpload, Integer userId) {
        this.id = id;
        this.fileName = fileName;
        this.isUpload = isUpload;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
