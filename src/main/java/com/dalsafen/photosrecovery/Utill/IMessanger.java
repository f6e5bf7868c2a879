/*
 * Callback for passing a message value, a message key and a count, all as ints.
 */
package com.dalsafen.photosrecovery.Utill;

public interface IMessanger {
    void SetMessage(int messageValue,int messageKey,int count);
}
