package com.zalvelio.sportwatch.ble.callback;

parcelable BluetoothDeviceSearchResult;
