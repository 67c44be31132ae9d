/*
 * Pairs an ActionType with a first-in, first-out queue of Steps, each of which holds a stage, a
 * worker ID prefix and an int worker data type. The queue is held by reference and handed out as
 * it is, so ActionScenario advances the action by polling that queue. Both the action and its
 * nested Step are Parcelable: the action writes its type followed by its steps flattened into a
 * list, and its private constructor reads them back in that order, rebuilding a LinkedList. Step
 * writes and reads its three fields in one fixed order.
 */
package com.valritix.mbcphone.widget.action.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class CompositeAction implements Parcelable {

    private final ActionType type;
    private final Queue<Step> steps;

    public CompositeAction(Parcel in, int flags) {
        this(in);
    }

    public CompositeAction(ActionType type, Queue<Step> steps) {
        this.type = type;
        this.steps = steps;
    }

    /**
     * Returns the live queue, so polling it removes steps from this action itself.
     */
    public Queue<Step> getSteps() {
        return steps;
    }

    public ActionType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(type);
        // The queue is copied into an ArrayList because writeTypedList takes a List.
        parcel.writeTypedList(new ArrayList<>(steps));
    }

    public static final Creator<CompositeAction> CREATOR = new
            Creator<CompositeAction>() {
                @Override
                public CompositeAction createFromParcel(Parcel in) {
                    return new CompositeAction(in, 0);
                }

                @Override
                public CompositeAction[] newArray(int size) {
                    return new CompositeAction[size];
                }
            };

    private CompositeAction(Parcel parcel) {
        type = (ActionType) parcel.readSerializable();
        // Rebuilds the steps as a LinkedList so they can be polled again in the order they were
        // written.
        steps = new LinkedList<>(parcel.createTypedArrayList(Step.CREATOR));
    }

    /**
     * A Step's fields are final, so after construction it never changes. Each Step is written as
     * its stage, its prefix and its int, in that order.
     */
    public static class Step implements Parcelable {

        private final ActionStage stage;
        private final String workerIdPrefix;
        private final int workerDataType;

        public Step(Parcel in, int flags) {
            this(in);
        }

        public Step(ActionStage stage, String workerIdPrefix, int workerDataType) {
            this.stage = stage;
            this.workerIdPrefix = workerIdPrefix;
            this.workerDataType = workerDataType;
        }

        public ActionStage getStage() {
            return stage;
        }

        public int getWorkerDataType() {
            return workerDataType;
        }

        public String getWorkerIdPrefix() {
            return workerIdPrefix;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeSerializable(stage);
            parcel.writeString(workerIdPrefix);
            parcel.writeInt(workerDataType);
        }

        public static final Creator<Step> CREATOR =
                new Creator<Step>() {
                    @Override
                    public Step createFromParcel(Parcel in) {
                        return new Step(in, 0);
                    }

                    @Override
                    public Step[] newArray(int size) {
                        return new Step[size];
                    }
                };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the stage, the prefix and the int in the order that writeToParcel wrote them.
         */
        private Step(Parcel parcel) {
            stage = (ActionStage) parcel.readSerializable();
            workerIdPrefix = parcel.readString();
            workerDataType = parcel.readInt();
        }
    }
}
