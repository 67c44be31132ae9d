/*
 * Drives a multi-step run over a queue of CompositeActions. The scenario pulls one Step at a time:
 * it takes steps from the current action's own queue and takes the next action from actionQueue
 * once that queue is empty. Both queues are consumed as it goes, so the constructor first copies
 * the action types into actionTypeList, and isActionDone compares positions in that copy. The
 * scenario also carries launch context and a trace Bundle. To survive Android process boundaries
 * it is Parcelable: writeToParcel and the private Parcel constructor must handle the fields in the
 * same order.
 */
package com.valritix.mbcphone.widget.action.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.BaseDocument;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class ActionScenario implements Parcelable {

    private final String documentType;
    private ActionDataType dataType;
    private BaseDocument document;
    private LaunchPoint launchPoint;
    private Set<String> selectionIDs;
    private final String uiAction;
    /**
     * Consumed by polling, so it shrinks as the scenario advances; the current action has already
     * been removed from it.
     */
    private final Queue<CompositeAction> actionQueue;
    private CompositeAction currentAction;
    private CompositeAction.Step currentStep;

    private final List<ActionType> actionTypeList;
    private final Bundle scenarioTrace;

    private boolean isFinished;
    private boolean isSucceeded;

    public ActionScenario(Parcel in, int flags) {
        this(in);
    }

    public ActionScenario(String documentType, String uiAction, Queue<CompositeAction> actionQueue) {
        this.documentType = documentType;
        this.uiAction = uiAction;
        this.actionQueue = actionQueue;

        // The snapshot is taken before anything is polled, so the original action order stays
        // available for isActionDone after the queue empties.
        actionTypeList = new ArrayList<>(actionQueue.size());

        for (CompositeAction action : actionQueue) {

            actionTypeList.add((action.getType()));
        }

        scenarioTrace = new Bundle();

    }

    /**
     * Example: with the queue holding A (steps s1, s2) and then B (s3), successive calls yield s1,
     * s2 and then s3. After that, isLastStep is true, so the current step stays s3.
     */
    private void nextStep() {

        if (isLastStep()) return;

        // Switches to the next queued action only when there is none yet or the current one has
        // run out of steps.
        if (currentAction == null || currentAction.getSteps().isEmpty()) {
            currentAction = actionQueue.poll();
        }

        // Polling removes the step from the action, and an action with an empty step queue leaves
        // currentStep null.
        currentStep = currentAction.getSteps().poll();
    }

    public CompositeAction getCurrentAction() {
        return currentAction;
    }

    public CompositeAction.Step getCurrentStep() {
        return currentStep;
    }

    public ActionDataType getDataType() {
        return dataType;
    }

    public BaseDocument getDocument() {
        return document;
    }

    public String getDocumentType() {
        return documentType;
    }

    public LaunchPoint getLaunchPoint() {
        return launchPoint;
    }

    public Bundle getScenarioTrace() {
        return scenarioTrace;
    }

    public Set<String> getSelectionIDs() {
        return selectionIDs;
    }

    public String getUiAction() {
        return uiAction;
    }

    public boolean hasAction(ActionType targetActionType) {
        return actionTypeList.contains(targetActionType);
    }

    /**
     * Uses the constructor's type order, for example [SIGN, SEND]: with SEND current, 1 > 0 gives
     * true for SIGN; with SIGN current, it gives false. When a type appears twice, indexOf uses
     * its first position.
     */
    public boolean isActionDone(ActionType targetActionType) {

        if (currentAction == null) return false;

        return hasAction(targetActionType)
                && actionTypeList.indexOf(currentAction.getType()) > actionTypeList.indexOf(targetActionType);
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * True while the final step is still current, because that step has already been polled off.
     */
    public boolean isLastStep() {
        return actionQueue.isEmpty() && currentAction.getSteps().isEmpty();
    }

    public boolean isSucceeded() {
        return isSucceeded;
    }

    /**
     * Advances one step, then skips further steps as long as each new step's stage matches the
     * given stages in order. Example: if the next steps have stages CONTROLS_CONFIRM and FORCE,
     * move(CONTROLS_CONFIRM) ends on FORCE; if the next step is MAIN, the same call stops on MAIN.
     */
    public void move(ActionStage ...restStages) {

        nextStep();

        // An empty varargs call passes an empty array, so this only catches an explicit null.
        if (restStages == null) return;

        for (ActionStage targetStage : restStages) {

            if (currentStep.getStage() != targetStage) return;

            nextStep();
        }
    }

    /**
     * Returns this, so the context setters can be chained.
     */
    public ActionScenario setDataType(ActionDataType dataType) {
        this.dataType = dataType;
        return this;
    }

    public ActionScenario setDocument(BaseDocument document) {
        this.document = document;
        return this;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public ActionScenario setLaunchPoint(LaunchPoint launchPoint) {
        this.launchPoint = launchPoint;
        return this;
    }

    public ActionScenario setSelectionIDs(Set<String> selectionIDs) {
        this.selectionIDs = selectionIDs;
        return this;
    }

    public void setSucceeded(boolean succeeded) {
        isSucceeded = succeeded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(documentType);
        parcel.writeSerializable(dataType);
        parcel.writeParcelable(document, i);
        parcel.writeSerializable(launchPoint);
        // A Parcel has no set type, so the IDs travel as a list, and a null set stays null.
        parcel.writeStringList(selectionIDs != null ? new ArrayList<>(selectionIDs) : null);
        parcel.writeString(uiAction);
        // The queue is flattened into a list for writing, and the private constructor rebuilds it
        // as a LinkedList.
        parcel.writeTypedList(new ArrayList<>(actionQueue));
        // The current action and step are written on their own because both have already been
        // removed from their queues.
        parcel.writeParcelable(currentAction, i);
        parcel.writeParcelable(currentStep, i);
        parcel.writeList(actionTypeList);
        parcel.writeBundle(scenarioTrace);
        // The booleans are stored as bytes 1 and 0, and read back by comparing with 1.
        parcel.writeByte((byte) (isFinished ? 1 : 0));
        parcel.writeByte((byte) (isSucceeded ? 1 : 0));
    }

    public static final Creator<ActionScenario> CREATOR =
            new Creator<ActionScenario>() {

                @Override
                public ActionScenario createFromParcel(Parcel in) {
                    return new ActionScenario(in, 0);
                }

                @Override
                public ActionScenario[] newArray(int size) {
                    return new ActionScenario[size];
                }
            };

    /**
     * Must read every field in the same order that writeToParcel wrote it.
     */
    private ActionScenario(Parcel parcel) {
        documentType = parcel.readString();
        dataType = (ActionDataType) parcel.readSerializable();
        document = parcel.readParcelable(BaseDocument.class.getClassLoader());
        launchPoint = (LaunchPoint) parcel.readSerializable();
        ArrayList<String> docIDArray = parcel.createStringArrayList();
        // Rebuilding a HashSet keeps the IDs as a set, but not their iteration order.
        selectionIDs = docIDArray != null ? new HashSet<>(docIDArray) : null;
        uiAction = parcel.readString();
        actionQueue = new LinkedList<>(parcel.createTypedArrayList(CompositeAction.CREATOR));
        currentAction = parcel.readParcelable(CompositeAction.class.getClassLoader());
        currentStep = parcel.readParcelable(CompositeAction.Step.class.getClassLoader());
        actionTypeList = new ArrayList<>();
        parcel.readList(actionTypeList, ActionType.class.getClassLoader());
        scenarioTrace = parcel.readBundle();
        isFinished = parcel.readByte() == 1;
        isSucceeded = parcel.readByte() == 1;
    }
}
