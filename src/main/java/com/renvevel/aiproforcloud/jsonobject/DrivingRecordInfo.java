package com.renvevel.aiproforcloud.jsonobject;

public class DrivingRecordInfo implements Comparable<DrivingRecordInfo>{
    /**
	 * 用户ID
	 */
	private Long userId;
	/**
	 * 设备ID
	 */
	private Long productId;
	/**
	 * 设备行车记录ID
	 */
	private String deviceDrivingRecordId;
	/**
	 * 是否正在录制
	 */
	private boolean recording;
	/**
	 * 资源存储数量
	 */
	private Long resourceStoreCount;
	/**
	 * 资源数量
	 */
	private Long resourceCount;
	/**
	 * 记录Id
	 */
	private String recordId;
	
	/**
	 * 行车记录
	 */
	DeviceDrivingRecord deviceDrivingRecord;
	/**
	 * @return 获取用户ID
	 */
	public Long getUserId() {
		return userId;
	}
	/**
	 * 
	 * @return 获取设备ID
	 */
	public Long getProductId() {
		return productId;
	}
	/**
	 * @return 获取设备行车记录ID
	 */
	public String getDeviceDrivingRecordId() {
		return deviceDrivingRecordId;
	}
	/**
	 * @return 判断是否行车记录为正在录制
	 */
	public boolean isRecording() {
		return recording;
	}
	/**
	 * @return 获取资源存储数量
	 */
	public Long getResourceStoreCount() {
		return resourceStoreCount;
	}
	/**
	 * 获取资源数量
	 */
	public Long getResourceCount() {
		return resourceCount;
	}
	
	/**
	 * The no-argument constructor always creates an empty DeviceDrivingRecord, so
	 * getDeviceDrivingRecord is non-null on this path.
	 */
	public DrivingRecordInfo() {
		super();
		deviceDrivingRecord = new DeviceDrivingRecord();
	}
	/**
     * 构造函数
     * @param userId  用户ID
     * @param productId 设备ID
     * @param deviceDrivingRecordId 设备行车记录ID
     * @param recording 是否正在录制
     * @param resourceStoreCount 资源存储数量
     * @param resourceCount 资源数量
     * @param recordId 记录ID
     * @param deviceDrivingRecord 行车记录
     */
	public DrivingRecordInfo(Long userId, Long productId,
			String deviceDrivingRecordId, boolean recording, Long resourceStoreCount, Long resourceCount,  String recordId, DeviceDrivingRecord deviceDrivingRecord){
		super();
		this.userId = userId;
		this.productId = productId;
		this.deviceDrivingRecordId = deviceDrivingRecordId;
		this.recording = recording;
		this.resourceStoreCount = resourceStoreCount;
		this.resourceCount = resourceCount;
		this.recordId = recordId;
		this.deviceDrivingRecord = deviceDrivingRecord;
	}
	/**
	 * 获取记录ID
	 * @return
	 */
	public String getRecordId() {
		return recordId;
	}
	
	/**
	 * 获取行车记录
	 * @return
	 */
	public DeviceDrivingRecord getDeviceDrivingRecord(){
		return deviceDrivingRecord;
	}
    /**
     * Throws if either record's DeviceDrivingRecord is null, which only the full constructor can
     * leave.
     */
    @Override
	public int compareTo(DrivingRecordInfo info) {
        // Later start times sort first. Equal start times return -1 both ways, so the order is not
        // symmetric for ties.
        if((getDeviceDrivingRecord().getStartTime()-info.getDeviceDrivingRecord().getStartTime())<0){
            return 1;
        }
        return -1;
    }
}
