/*
 * Shows a list of participants passed in through intent extras, along with a header that counts
 * them. onCreate inflates the layout, unwraps the list written by getBundle, and then builds a
 * ParticipantsAdapter that uses this activity as the click handler. Tapping a row turns the
 * participant into a contact and shows it over the main coordinator view. The close action ends
 * the screen with its exit transition.
 */
package it.brivario.meet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.R;
import it.brivario.meet.adapter.AbstractParticipantsAdapter;
import it.brivario.meet.adapter.ParticipantsAdapter;
import it.brivario.meet.adapter.ParticipantsInterface;
import it.brivario.meet.model.Participant;

import java.util.List;

import org.parceler.Parcels;

public final class ParticipantsDialog extends AbstractAppActivity implements ParticipantsInterface<Participant> {
    /**
     * Shared by getBundle and initEnvironment, so both sides read and write the same extra.
     */
    private static final String INTENT_PARTICIPANTS = "participants";

    private CoordinatorLayout mainView;
    private List<Participant> participantList;
    private RecyclerView participantsView;
    private TextView participantsQuantityView;

    /**
     * Package-private, so only activities in this package build the launch bundle. The list is
     * wrapped with Parceler so it can travel as one Parcelable extra.
     */
    static Bundle getBundle(List<Participant> participantList) {
        var bundle = new Bundle();
        bundle.putParcelable(INTENT_PARTICIPANTS, Parcels.wrap(participantList));
        return bundle;
    }

    @Override
    public void bindView() {
        mainView = findViewById(R.id.participants_dialog_coordinator);
        participantsQuantityView = findViewById(R.id.participants_dialog_text_participantsQuantity);
        participantsView = findViewById(R.id.participants_dialog_list_participants);
    }

    public void onCloseClick(View v) {
        // Finishes after the exit transition instead of closing at once.
        finishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_participants);
        initEnvironment();
        initUi();
    }

    @Override
    public void onParticipantClick(Participant participant) {
        // The participant is converted to a contact and shown anchored to the coordinator view.
        showCompanyContact(participant.toContact(), mainView);
    }

    private void initEnvironment() {
        // The result is allowed to be null; setParticipantsQuantity treats null as zero
        // participants.
        participantList = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_PARTICIPANTS));
    }

    private void initUi() {
        // The activity is passed twice: once as the context and once as the click listener that
        // receives onParticipantClick.
        AbstractParticipantsAdapter<Participant> adapter = new ParticipantsAdapter(this,this);
        adapter.setItems(participantList);
        participantsView.setAdapter(adapter);
        setParticipantsQuantity();
    }

    private void setParticipantsQuantity() {
        // With null or empty input the plain title stays. For three participants, the plural form
        // is picked with 3 and then formatted with 3, which is why quantity is passed twice.
        var quantity = (participantList == null) ? 0 : participantList.size();
        var text = getString(R.string.txt_participants);
        if (quantity > 0)
            text = getResources().getQuantityString(R.plurals.txt_participants_count, quantity, quantity);
        participantsQuantityView.setText(text);
    }
}
