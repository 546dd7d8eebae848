// Stand-in for the EaseMob chat SDK (in-process relay): told when the relay connects a user.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
