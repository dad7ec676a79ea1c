package com.renvevel.aiproforcloud.jsonobject;

public class ResourceInfo implements BaseResourceInfo, Comparable<ResourceInfo> {
	/**
	 * 用户ID
	 */
	private Long userId;
	/**
	 * 文件名称
	 */
	private String fileName;
	/**
	 * 文件大小
	 */
	private Long fileSize;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 上传时间
	 */
	private Long uploadTime;
	/**
	 * 资源类型
	 */
	private String type;
	/**
	 * 纬度
	 */
	private float latitude;
	/**
	 * 经度
	 */
	private float longitude;
	/**
	 * GPSINfoID
	 */
	private String gpsInfoId;
	/**
	 * 资源ID
	 */
	private String id;
	/**
	 * 设备ID
	 */
	private String deviceId;
	/**
	 * 设备类型
	 */
	private String deviceType;
	private boolean isInBuffer;
	private String resourceIndexId;
	
	/**
	 * @return 获取用户ID
	 */
	public Long getUserId() {
		return userId;
	}
	/**
	 * @return 获取文件名称
	 */
	@Override
	public String getFileName() {
		return fileName;
	}
	/**
	 * Unlike DrivingResourceInfo, both setters here really change the object.
	 */
	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
		
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return 获取文件大小
	 */
	public Long getFileSize() {
		return fileSize;
	}
	/**
	 * @return 获取文件描述
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return 获取文件上传时间
	 */
	public Long getUploadTime() {
		return uploadTime;
	}
	/**
	 * @return 获取资源类型
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return  获取纬度
	 */
	@Override
	public float getLatitude() {
		return latitude;
	}
	/**
	 * @return 获取经度
	 */
	@Override
	public float getLongitude() {
		return longitude;
	}
	/**
	 * @return 获取GPSINFO ID
	 */
	public String getGpsInfoId() {
		return gpsInfoId;
	}
	/**
	 * @return 获取资源ID
	 */
	@Override
	public String getId() {
		return id;
	}
	/**
	 * @return 获取设备ID
	 */
	public String getDeviceId() {
		return deviceId;
	}
	/**
	 * @return 获取设备类型
	 */
	public String getDeviceType() {
		return deviceType;
	}
	/**
	 * @return 查看文件是否在buffer
	 */
	public boolean isInBuffer() {
		return isInBuffer;
	}
	/**
	 * @return 获取资源索引ID
	 */
	public String getResourceIndexId() {
		return resourceIndexId;
	}
	/**
	 * The output includes every field, including ids and coordinates.
	 */
	@Override
	public String toString() {
		return "ResourceInfo [userId=" + userId + ", fileName=" + fileName
				+ ", fileSize=" + fileSize + ", description=" + description
				+ ", uploadTime=" + uploadTime + ", type=" + type
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", gpsInfoId=" + gpsInfoId + ", id=" + id + ", deviceId="
				+ deviceId + ", deviceType=" + deviceType + ", isInBuffer="
				+ isInBuffer + ", resourceIndexId=" + resourceIndexId + "]";
	}
	@Override
	public int compareTo(ResourceInfo another) {

        // Newest upload first. Equal times return 0, and a null uploadTime throws when
        // unboxed.
        return Long.compare(another.getUploadTime(), getUploadTime());
	}
	
	
}
