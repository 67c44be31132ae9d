/*
 * Immutable holder for the sender id, project id, application id and API key of one push project.
 * FCMInteractionService passes instances, keyed by project name, to
 * PushRegistrationAndCallbacks.firebaseOptions to set up a named FirebaseApp.
 */
package com.valritix.mbcphone.ms.push;

import android.text.TextUtils;

/**
 * Параметры для подключения приложения к FCM-проекту
 */

public final class CMProjectParams
{
	private final String senderId;
	private final String projectId;
	private final String applicationId;
	private final String apiKey;

	//-------------------------------------------------------------------
	public CMProjectParams(String senderId, String projectId, String applicationId, String apiKey)
	{
		this.senderId = senderId;
		this.projectId = projectId;
		this.applicationId = applicationId;
		this.apiKey = apiKey;
	}

	//-------------------------------------------------------------------
	public String getApiKey()
	{
		return apiKey;
	}

	//-------------------------------------------------------------------
	public String getApplicationId()
	{
		return applicationId;
	}

	//-------------------------------------------------------------------
	public String getProjectId()
	{
		return projectId;
	}

	//-------------------------------------------------------------------
	public String getSenderId()
	{
		return senderId;
	}

	//-------------------------------------------------------------------
	public boolean isValid()
	{
		// TextUtils.isEmpty treats null and "" alike, so a single missing or blank value makes the
		// whole set invalid. The constructor itself accepts anything.
		return !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(projectId)
				&& !TextUtils.isEmpty(applicationId) && !TextUtils.isEmpty(apiKey);
	}
}
