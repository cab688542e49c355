package cn.zalvelio.www.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import cn.zalvelio.www.database.entity.SportMovementEntity;

/**
 * Sport summaries. The sportType* methods give the sport type codes stored in sportType (SportTypes
 * reads them; the migration maps the old app's run, ride and walk onto 0, 7 and 5).
 */
@Dao
public abstract class SportMovementEntityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(SportMovementEntity entity);

    @Query("SELECT * FROM sport_movement WHERE synced = 0 AND deleted = 0 AND userId = :userId")
    public abstract List<SportMovementEntity> queryUnsynced(String userId);

    @Query("SELECT * FROM sport_movement WHERE deleted = 0 ORDER BY startTimestamp DESC")
    public abstract List<SportMovementEntity> queryAll();

    /** The user's sports, newest first. */
    @Query("SELECT * FROM sport_movement WHERE deleted = 0 AND userId = :userId ORDER BY startTimestamp DESC")
    public abstract List<SportMovementEntity> queryAll(String userId);

    @Query("SELECT * FROM sport_movement WHERE flowId = :flowId")
    public abstract SportMovementEntity query(String flowId);

    @Query("UPDATE sport_movement SET synced = 1, serverIdd = :serverIdd WHERE flowId = :flowId")
    public abstract void markSynced(String flowId, long serverIdd);

    public static int sportTypeFree() { return 0; }
    public static int sportTypeTargetDistance() { return 1; }
    public static int sportTypeOutdoorRun() { return 2; }
    public static int sportTypeTargetTime() { return 3; }
    public static int sportTypeIndoorRun() { return 4; }
    public static int sportTypeOutdoorWalk() { return 5; }
    public static int sportTypeSpeedRun() { return 6; }
    public static int sportTypeCycling() { return 7; }
    public static int sportTypeIndoorWalk() { return 8; }
    public static int sportTypeSwimming() { return 9; }
    public static int sportTypeRowing() { return 10; }
    public static int sportTypeClimbing() { return 11; }
    public static int sportTypeSkiing() { return 12; }
    public static int sportTypeHiking() { return 13; }
    public static int sportTypeElliptical() { return 14; }
    public static int sportTypeJumpRope() { return 15; }
    public static int sportTypeYoga() { return 16; }
    public static int sportTypeFitness() { return 17; }
    public static int sportTypeBasketball() { return 18; }
    public static int sportTypeFootball() { return 19; }
    public static int sportTypeTennis() { return 20; }
    public static int sportTypeBadminton() { return 21; }
    public static int sportTypeGolf() { return 22; }
    public static int sportTypeTriathlon() { return 23; }
    public static int sportTypeMarathon() { return 24; }
    public static int sportTypeTrailRun() { return 25; }
    public static int sportTypeStairs() { return 26; }
    public static int sportTypePilates() { return 27; }
    public static int sportTypeDance() { return 28; }
}
