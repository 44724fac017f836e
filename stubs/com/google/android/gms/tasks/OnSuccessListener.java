// Stand-in for the Play services Task listener; Play Games is not rebuilt here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
{
	void onSuccess(TResult result);
}
