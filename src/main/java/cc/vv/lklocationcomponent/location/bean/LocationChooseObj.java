/*
 * The result of picking a point on the map: coordinates, title, address, screenshot URLs, image
 * size and local file path. It is Serializable so it can travel as an Intent extra.
 */
package cc.vv.lklocationcomponent.location.bean;

import java.io.Serializable;

public class LocationChooseObj implements Serializable {

	public double latitude;
	public double longtitude;
	/**地点标题*/
	public String locationTitle;
	/**详细地址*/
	public String loationAddress;
	/**地图截屏url*/
	public String imageUrl;
	/**小图片的url*/
	public String smallImageUrl;
	public int imgWidth;
	public int imgHeight;
	public String filePath;

}
