package cn.zalvelio.www.ezonrunning.archmvvm.entity

import cn.zalvelio.www.database.entity.SportMovementEntity
import com.zalvelio.protocbuf.entity.Movement

/** A sport that a watch just handed over, with the result the server worked out for it. */
class NewDeviceData(val entity: SportMovementEntity, val movementData: Movement.MovementData?)
