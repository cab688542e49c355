/*
 * Two public static fields through which any code can hand over one sport entity and its movement
 * data.
 */
package cn.zalvelio.www.ezonrunning.ui;

import cn.zalvelio.www.database.entity.SportMovementEntity;

import com.zalvelio.protocbuf.entity.Movement;

public class SportDataHolder {
    public static SportMovementEntity sportEntity;
    public static Movement.MovementData movementData;
}
