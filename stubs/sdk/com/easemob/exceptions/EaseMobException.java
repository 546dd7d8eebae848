// Stand-in for the EaseMob chat SDK (in-process relay): the error its contact calls throw.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
