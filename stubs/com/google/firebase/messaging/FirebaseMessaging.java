// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: a plain stand-in of the push service,
// which is not rebuilt; messages reach the app through FirebaseMessagingService's started intents.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** The topic's messages come as started intents here, so there is nothing to record. */
    public void subscribeToTopic(String topic) {
    }
}
