package app.encoding;

import com.google.firebase.encoders.ObjectEncoder;

/**
 * Returns the registry itself so registrations can be chained.
 */
public interface EncoderRegistry {

    EncoderRegistry registerEncoder(Class encoder, ObjectEncoder objectEncoder);
}
