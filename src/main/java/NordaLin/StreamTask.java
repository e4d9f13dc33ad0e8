package NordaLin;

import java.util.ArrayList;
import java.util.List;

/** A task over streams: its numbered inputs and outputs, and the work runTask does with them. */
abstract class StreamTask {
    protected final long flags;
    /**
     * Inputs and outputs are numbered in the order they are added.
     */
    private final List<TaskInput> inputs = new ArrayList<>();
    private final List<TaskOutput> outputs = new ArrayList<>();

    protected StreamTask(long flags) {
        this.flags = flags;
    }

    public abstract void runTask() throws ParseException;

    public void addInput(TaskInput input) {
        inputs.add(input);
    }

    public void addOutput(TaskOutput output) {
        outputs.add(output);
    }

    /**
     * An index that was never added throws IndexOutOfBoundsException.
     */
    public TaskInput getInput(int index) {
        return inputs.get(index);
    }

    public TaskOutput getOutput(int index) {
        return outputs.get(index);
    }
}
