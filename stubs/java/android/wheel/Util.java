/*
 * Stand-in for android.wheel.Util, the region data the app keeps beside its wheel picker (not
 * served by any registry). Written from the app's only caller, the profile screen's region
 * picker: it asks for the city list of each province code and shows the province names in the
 * order of its code table (3113..3119, 31110..31130, 311101..311104, 311201..311203), so
 * getCity's list and CODES below keep the same order.
 */
package android.wheel;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Util {

	private static final int[] CODES = {
			3113, 3114, 3115, 3116, 3117, 3118, 3119,
			31110, 31111, 31112, 31113, 31114, 31115, 31116, 31117, 31118, 31119,
			31120, 31121, 31122, 31123, 31124, 31125, 31126, 31127, 31128, 31129, 31130,
			311101, 311102, 311103, 311104,
			311201, 311202, 311203 };

	/** Province name, then a few of its cities; one row per entry of CODES. */
	private static final String[][] REGIONS = {
			{ "河北", "石家庄", "唐山", "保定", "邯郸" },
			{ "山西", "太原", "大同", "运城" },
			{ "辽宁", "沈阳", "大连", "鞍山" },
			{ "吉林", "长春", "吉林", "延边" },
			{ "黑龙江", "哈尔滨", "齐齐哈尔", "大庆" },
			{ "江苏", "南京", "苏州", "无锡", "常州" },
			{ "浙江", "杭州", "宁波", "温州", "绍兴" },
			{ "安徽", "合肥", "芜湖", "蚌埠" },
			{ "福建", "福州", "厦门", "泉州" },
			{ "江西", "南昌", "赣州", "九江" },
			{ "山东", "济南", "青岛", "烟台", "潍坊" },
			{ "河南", "郑州", "洛阳", "开封" },
			{ "湖北", "武汉", "宜昌", "襄阳" },
			{ "湖南", "长沙", "株洲", "岳阳" },
			{ "广东", "广州", "深圳", "东莞", "佛山", "珠海" },
			{ "海南", "海口", "三亚" },
			{ "四川", "成都", "绵阳", "宜宾" },
			{ "贵州", "贵阳", "遵义", "安顺" },
			{ "云南", "昆明", "大理", "丽江" },
			{ "陕西", "西安", "宝鸡", "咸阳" },
			{ "甘肃", "兰州", "天水", "酒泉" },
			{ "青海", "西宁", "海东" },
			{ "台湾", "台北", "台中", "高雄" },
			{ "内蒙古", "呼和浩特", "包头", "鄂尔多斯" },
			{ "广西", "南宁", "桂林", "柳州" },
			{ "西藏", "拉萨", "日喀则" },
			{ "宁夏", "银川", "石嘴山" },
			{ "新疆", "乌鲁木齐", "喀什", "克拉玛依" },
			{ "北京", "东城", "西城", "朝阳", "海淀" },
			{ "天津", "和平", "河西", "滨海新区" },
			{ "上海", "黄浦", "徐汇", "浦东新区" },
			{ "重庆", "渝中", "江北", "万州" },
			{ "香港", "香港岛", "九龙", "新界" },
			{ "澳门", "澳门半岛", "氹仔", "路环" },
			{ "海外", "亚洲", "欧洲", "美洲", "其他" } };

	/** The cities of the province with this code; an empty list for an unknown code. */
	public static String[] getCityList(Context context, int provinceCode) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == provinceCode) {
				return Arrays.copyOfRange(REGIONS[i], 1, REGIONS[i].length);
			}
		}
		return new String[0];
	}

	/** The province names, in the order of the province codes. */
	public static List<String> getCity(Context context) {
		List<String> provinces = new ArrayList<String>();
		for (String[] region : REGIONS) {
			provinces.add(region[0]);
		}
		return provinces;
	}
}
