package unnamed;

/**
 * Exposes a current progress value, its total, and a setter.
 */
public interface ProgressCounter {
    int getProgress();

    int getTotal();

    void setProgress(int i);
}
