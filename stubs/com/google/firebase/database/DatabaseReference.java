// Stand-in for the Firebase realtime database's reference (the SDK is not served here): writes
// go to FirebaseDatabase's in-process store; listeners hear the current value and each change.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        database.values.put(path, value);
        // Only listeners of this exact path hear the change, and at once; the SDK also notifies
        // ancestor and descendant paths.
        for (ValueEventListener listener : new ArrayList<>(database.listenersOf(path))) {
            listener.onDataChange(new DataSnapshot(value));
        }
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listenersOf(path).add(listener);
        listener.onDataChange(new DataSnapshot(database.values.get(path)));
        return listener;
    }
}
