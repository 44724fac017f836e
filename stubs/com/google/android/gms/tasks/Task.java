// Stand-in for the Play services Task that the Play Games client answers through; Play Games is a
// sign-in and game service that is not rebuilt here. This Task is already complete with its result.
package com.google.android.gms.tasks;

public class Task<TResult>
{
	TResult mResult;

	public Task(TResult result)
	{
		mResult = result;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener)
	{
		// Runs at once; Play services defers it.
		listener.onSuccess(mResult);
		return this;
	}
}
