/*
 * Three-level area tree of a province, its cities and their counties, each with an id and a name;
 * the picker shows the province's areaName.
 */
package com.sydalix.quercircle.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ProvinceCityBean extends BaseBean implements IPickerViewData {
	public String areaName;
	public String areaId;
	public List<cities> cities;

	@Override
	public String getPickerViewText() {
		return areaName;
	}

	public class cities {
		public String areaId;
		public String areaName;
		public List<counties> counties;

		public class counties {
			public String areaId;
			public String areaName;
		}
	}

}
