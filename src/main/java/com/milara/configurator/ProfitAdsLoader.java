/*
 * Keeps the shared static flag MyApplication.isPremium in step with a Boolean taken from snapshots
 * under the path "EarningAds" and "isProfitAds". listenForProfitAds passes two callback objects to
 * references built from those path names, and the callbacks copy the Boolean into the flag
 * whenever they are invoked with data.
 */
package com.milara.configurator;

public class ProfitAdsLoader {

    static {
        // Runs on class initialization; the instance is not kept, and listenForProfitAds is not
        // called here.
        new ProfitAdsLoader();
    }

    public void listenForProfitAds() {
        com.google.firebase.database.d myRef = com.google.firebase.database.f.c().a();
        com.google.firebase.database.j mainRef = myRef.a("EarningAds");

        myRef.a("EarningAds").a("isProfitAds").a(new com.google.firebase.database.l() {

            @Override
            public void a(com.google.firebase.database.b dataSnapshot) {
                try {
                    // A value that is not a Boolean fails the cast; the exception is printed and
                    // isPremium keeps its previous value.
                    MyApplication.isPremium = (Boolean) dataSnapshot.c();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(com.google.firebase.database.c error) {

            }
        });

        mainRef.a(new com.google.firebase.database.a() {

            @Override
            public void a(com.google.firebase.database.b dataSnapshot, String previousChildName) {
                try {
                    // Only a snapshot whose a() text equals "isProfitAds", ignoring case, updates
                    // the flag; any other snapshot is ignored.
                    if (dataSnapshot.a().equalsIgnoreCase("isProfitAds")) {

                        MyApplication.isPremium = (Boolean) dataSnapshot.c();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(com.google.firebase.database.b dataSnapshot) {

            }

            @Override
            public void a(com.google.firebase.database.c databaseError) {

            }

            @Override
            public void b(com.google.firebase.database.b dataSnapshot, String previousChildName) {

            }

            @Override
            public void c(com.google.firebase.database.b dataSnapshot, String previousChildName) {

            }

        });

    }
}
