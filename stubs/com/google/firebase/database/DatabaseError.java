// Stand-in for the Firebase realtime database's error (the SDK is not served here); the
// in-process store refuses nothing, so it makes none.
package com.google.firebase.database;

public class DatabaseError {
}
