package com.amazon.inapp.purchasing;

/** Stand-in for the Amazon IAP (v1) GetUserIdResponse: a request status and a user id. */
public class GetUserIdResponse {

	public enum GetUserIdRequestStatus {
		SUCCESSFUL
	}

	GetUserIdRequestStatus status;
	String userId;

	public GetUserIdResponse(GetUserIdRequestStatus status, String userId) {
		this.status = status;
		this.userId = userId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}
}
