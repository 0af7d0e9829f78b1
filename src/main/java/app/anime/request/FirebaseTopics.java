/*
 * Static helpers for Firebase Cloud Messaging. registerDevice reads the instance ID token and, for
 * a logged-in user, passes it with the user's uid to AnimeRequests.updateTokenId. subscribe and
 * unsubscribe join or leave a topic, and cleanTopic strips listed symbols from a topic name.
 * Outcomes are only logged; callers get no return value or callback.
 */
package app.anime.request;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseTopics {

    public static void registerDevice(final Activity activity){

        // Passing the activity scopes the listener to it, so the Tasks API drops the listener when
        // the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {

            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {

                String tokenId  = instanceIdResult.getToken();
                Log.d("TokenId:",tokenId);

                UserSession userSession = new UserSession();
                // Without a logged-in user the token is only logged, not sent.
                if(userSession.isLoggedIn()){

                    new AnimeRequests(activity).updateTokenId(userSession.getUid(), tokenId);
                }
            }
        });
    }

    public static void subscribe(String topic){

        // A null topic is logged and ignored rather than passed to FirebaseMessaging.
        if(topic==null){
            Log.e("subscribeToTopic", "topic name is null");
            return;
        }

        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {

                if(task.isSuccessful()){
                    Log.d("SubscribeResult", "Successful");
                }else{
                    Log.d("SubscribeResult", "Failed");
                }
            }
        });
    }

    public static void unsubscribe(String topic){

        if(topic==null){
            Log.e("unsubscribeFromTopic", "topic name is null");
            return;
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {

                if(task.isSuccessful()){
                    Log.d("UnsubscribeResult", "Successful");
                }else{
                    Log.d("UnsubscribeResult", "Failed");
                }
            }
        });
    }

    public static String cleanTopic(String topic){

        if(topic==null){
            return "unknown";
        }

        // Each listed character, including the space, is removed wherever it occurs.
        String symbols[] = new String[]{"♪","!", "@", "[", "]", "#", "$", "^", "&", "(", ")", "{", "}", " ", "*", ",", "/", "?", ":", ";", "☆"};

        try{

            // Example: "My Show: Part 2!" becomes "MyShowPart2"; a null topic has already returned
            // "unknown".
            for(String s: symbols){
                topic = topic.replace(s, "");
            }

            return topic;

        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }
}
