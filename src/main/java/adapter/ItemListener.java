package adapter;

/**
 * This is the type that ObservableAdapter.createItem returns for each view type.
 */
public interface ItemListener {

 void onScrollTo(int position, int pos, float velocity, boolean reversed);

 void onFling(int position, int velocity, float fraction, boolean reversed);

 void onMove(int minute, int position);

 void onDrop(int position, int offset);
}
