package it.brivario.meet.model;

import java.util.List;

public final class MessageInfoMultiResponse {

    @u3.c_2("read") List<MessageStatusContact> read;
    @u3.c_2("received") List<MessageStatusContact> received;
    /**
     * Bound to the JSON key "unavailable" but exposed as getRemaining.
     */
    @u3.c_2("unavailable") List<MessageStatusContact> remaining;

    public List<MessageStatusContact> getRead() {
        return read;
    }

    public List<MessageStatusContact> getReceived() {
        return received;
    }

    public List<MessageStatusContact> getRemaining() {
        return remaining;
    }
}
