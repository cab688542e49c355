package com.zalvelio.sportwatch.http;

import com.zalvelio.sportwatch.entity.LoginEntity;

/**
 * The session shared by the HTTP layer: the server's session id and the signed-in account.
 */
public class StaticDataArea {
	public static volatile String sessionId;
	public static volatile LoginEntity loginEntity;
}
