// Stand-in for the EaseMob chat SDK (in-process relay): the body of a command message.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
