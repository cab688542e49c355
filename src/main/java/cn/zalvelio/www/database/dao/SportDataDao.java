package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import cn.zalvelio.www.database.entity.SportDataEntity;

@Dao
public interface SportDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SportDataEntity entity);
}
