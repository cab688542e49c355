package com.zalvelio.sportwatch.http.entity;

import java.util.List;

/**
 * A city's weather as the weather service sends it: now, air quality, daily and hourly forecasts.
 * Field names are the service's keys.
 */
public class WeatherInfo {
	private NowBean now;
	private AqiBean aqi;
	private List<DailyForecastBean> daily_forecast;
	private List<HourlyForecastBean> hourly_forecast;

	public NowBean getNow() {
		return now;
	}

	public AqiBean getAqi() {
		return aqi;
	}

	public List<DailyForecastBean> getDaily_forecast() {
		return daily_forecast;
	}

	public List<HourlyForecastBean> getHourly_forecast() {
		return hourly_forecast;
	}

	/** A condition: text and code, for now and each hour. */
	public static class CondBean {
		private String txt;
		private String code;

		public String getTxt() {
			return txt;
		}

		public String getCode() {
			return code;
		}
	}

	public static class NowBean {
		private String tmp;
		private CondBean cond;

		public String getTmp() {
			return tmp;
		}

		public CondBean getCond() {
			return cond;
		}
	}

	public static class AqiBean {
		private CityBean city;

		public CityBean getCity() {
			return city;
		}
	}

	public static class CityBean {
		private String qlty;
		private String pm25;

		public String getQlty() {
			return qlty;
		}

		public String getPm25() {
			return pm25;
		}
	}

	public static class DailyForecastBean {
		private TmpBean tmp;
		private DailyCondBean cond;

		public TmpBean getTmp() {
			return tmp;
		}

		public DailyCondBean getCond() {
			return cond;
		}
	}

	/** A day's condition: daytime text and code. */
	public static class DailyCondBean {
		private String txt_d;
		private String code_d;

		public String getTxt_d() {
			return txt_d;
		}

		public String getCode_d() {
			return code_d;
		}
	}

	public static class TmpBean {
		private String max;
		private String min;

		public String getMax() {
			return max;
		}

		public String getMin() {
			return min;
		}
	}

	public static class HourlyForecastBean {
		private String tmp;
		private CondBean cond;

		public String getTmp() {
			return tmp;
		}

		public CondBean getCond() {
			return cond;
		}
	}
}
