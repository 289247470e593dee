/*
 * Holds paired job and policy values for the same print settings and reports where they differ.
 * getPolicyParams compares each pair and writes only the mismatches into two Bundles under
 * identical keys, so a reader can match job against policy key by key. Orientation is always
 * written to the job side, and both Bundles go into one outer Bundle together with the client job
 * id. Media types are compared as raw codes but reported after convertMediaTypeValue.
 */
package org.calnolin.jni;

import android.os.Bundle;

/**
 * Representation of policy and job parameters.
 */
public final class WprintPolicyParams
{
	private String mClientJobId;

	/** 	Attributes regarding accounting */
	private String mJobAccountUserId;
	private String mPolicyAccountUserId;
	private String mJobAccountId;
	private String mPolicyAccountId;

	/** 	Attributes regarding printing policy */
	private int mJobCopies;
	private int mPolicyCopies;
	private int mJobColor;
	private int mPolicyColor;
	private int mJobDuplex;
	private int mPolicyDuplex;
	private int mJobQuality;
	private int mPolicyQuality;
	private int mJobNumberUp;
	private int mPolicyNumberUp;
	private int[] mJobFinishing;
	private int[] mPolicyFinishing;
	private int mJobMediaType;
	private int mPolicyMediaType;
	private boolean mJobOrientation;

	/**
	 * Precondition: mediaType must be a key of PAPER_TYPE_MAP. Only the photographic and
	 * photographic-glossy keywords (codes 2 and 10) give 5; any other type, e.g. 24 for envelope,
	 * gives 0.
	 */
	private int convertMediaTypeValue(int mediaType)
	{
		String paperType = WprintMappings.PAPER_TYPE_MAP.get(mediaType);
		int result = 0;

		if(paperType.equals("photographic") || paperType.equals("photographic-glossy"))
			result = 5;

		return result;
	}

	/**
	 * Returns the differing policy and job values, the job orientation and the client job id
	 * bundled together.
	 */
	public Bundle getPolicyParams()
	{
		Bundle policyVals = new Bundle();
		Bundle jobVals = new Bundle();
		Bundle allVals = new Bundle();
		int[] jobFinVals;
		int[] policyFinishVals;

		if(mPolicyCopies != mJobCopies)
		{
			jobVals.putInt("policy-copies", mJobCopies);
			policyVals.putInt("policy-copies", mPolicyCopies);
		}

		if(mPolicyColor != mJobColor)
		{
			jobVals.putInt("policy-color", mJobColor);
			policyVals.putInt("policy-color", mPolicyColor);
		}

		if(mPolicyDuplex != mJobDuplex)
		{
			jobVals.putInt("policy-duplex", mJobDuplex);
			policyVals.putInt("policy-duplex", mPolicyDuplex);
		}

		if(mPolicyQuality != mJobQuality)
		{
			jobVals.putInt("policy-quality", mJobQuality);
			policyVals.putInt("policy-quality", mPolicyQuality);
		}

		if(mPolicyNumberUp != mJobNumberUp)
		{
			jobVals.putInt("policy-number-up", mJobNumberUp);
			policyVals.putInt("policy-number-up", mPolicyNumberUp);
		}

		// Differing finishing values are packed at the start; the remaining slots stay zero.
		jobFinVals = new int[mJobFinishing.length];
		policyFinishVals = new int[mPolicyFinishing.length];
		int count = 0;
		boolean differ = false;
		// The loop indexes mPolicyFinishing with the job array's length, so the policy array must
		// be at least as long. Example: job {1, 2, 3} against policy {1, 5, 4} gives {2, 3, 0} and
		// {5, 4, 0}.
		for(int idx = 0; idx < mJobFinishing.length; ++idx)
		{
			if(mPolicyFinishing[idx] != mJobFinishing[idx])
			{
				jobFinVals[count] = mJobFinishing[idx];
				policyFinishVals[count] = mPolicyFinishing[idx];
				count++;
				differ = true;
			}
		}

		if(differ)
		{
			jobVals.putIntArray("policy-finishing", jobFinVals);
			policyVals.putIntArray("policy-finishing", policyFinishVals);
		}

		// equals is called on the policy strings, so they must be non-null; a null job string
		// paired with a non-null policy string counts as differing.
		if(!mPolicyAccountUserId.equals(mJobAccountUserId))
		{
			jobVals.putString("policy-account-user", mJobAccountUserId);
			policyVals.putString("policy-account-user", mPolicyAccountUserId);
		}

		if(!mPolicyAccountId.equals(mJobAccountId))
		{
			jobVals.putString("policy-account", mJobAccountId);
			policyVals.putString("policy-account", mPolicyAccountId);
		}

		// The entry is chosen on raw codes but stores converted values, so both sides can end up
		// equal: plain (0) against transparency (3) both become 0.
		if(mPolicyMediaType != mJobMediaType)
		{
			jobVals.putInt("policy-media-type", convertMediaTypeValue(mJobMediaType));
			policyVals.putInt("policy-media-type", convertMediaTypeValue(mPolicyMediaType));
		}

		jobVals.putBoolean("policy-orientation", mJobOrientation);

		allVals.putBundle("policy-values-list", policyVals);
		allVals.putBundle("job-values-list", jobVals);
		allVals.putString("client_job-id", mClientJobId);

		return allVals;
	}
}
