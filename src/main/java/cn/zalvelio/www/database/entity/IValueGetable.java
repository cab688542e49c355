package cn.zalvelio.www.database.entity;

/**
 * A day's value for the daily charts; null when the day has none.
 */
public interface IValueGetable {
    Integer getEntityValue();
}
