/*
 * Fetches the current instance ID token whenever it is refreshed, holding it only in a local
 * variable.
 */
package com.torlalix.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FairebaseInstancService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
    }
}
