package com.altatro.paycontrol.sdk;

import org.json.JSONObject;

/**
 * SensorInfo container class.
 */
final public class SensorInfo {
	
	/**
	 * name of sensor device.
	 */
	public String name;

	/**
	 * vendor from sensor device.
	 */
	public String vendor;

	/**
	 * version of the sensor device.
	 */
	public int    version;

	/**
	 * sensor type.
	 */
	public int    type;

	/**
	 * sensor max range.
	 */
	public float  maxRange;

	/**
	 * sensor minimum delay.
	 */
	public float minDelay;

	/**
	 * resolution of the sensor.
	 */
	public float resolution;
	
	/**
	 * Is this sensor available?
	 */
	public boolean available;

	/**
	 * A static variant of toJson that also throws on a null argument, caught inside and returned
	 * as null.
	 */
	public static JSONObject sensorToJson(SensorInfo inSensor) {
		JSONObject sensor = null;
		try {
			sensor = new JSONObject();
			sensor.put("name",    inSensor.name);
			sensor.put("vendor",  inSensor.vendor);
			sensor.put("version", inSensor.version);
			sensor.put("type",    inSensor.type);
			sensor.put("maxRange",inSensor.maxRange);
			sensor.put("minDelay",inSensor.minDelay);
			// The available flag is not included in the JSON.
			sensor.put("resolution", inSensor.resolution);
		} catch (Exception e) {
			sensor = null;
		}
		return sensor;
	}
	
	/**
	 * Returns null if any put fails. The available field is left out of the JSON.
	 */
	public JSONObject toJson() {
		JSONObject sensor = null;
		try {
			sensor = new JSONObject();
			sensor.put("name",    this.name);
			sensor.put("vendor",  this.vendor);
			sensor.put("version", this.version);
			sensor.put("type",    this.type);
			sensor.put("maxRange",this.maxRange);
			sensor.put("minDelay",this.minDelay);
			sensor.put("resolution", this.resolution);
		} catch (Exception e) {
			sensor = null;
		}
		return sensor;
	}
}
