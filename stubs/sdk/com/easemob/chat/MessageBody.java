// Stand-in for the EaseMob chat SDK (in-process relay): base of the message bodies.
package com.easemob.chat;

public abstract class MessageBody {
    /** The body the recipient's copy carries; bodies without files are shared. */
    MessageBody receivedCopy(String msgId) {
        return this;
    }
}
