/*
 * A frame container that adds one text label child built from the given layout.
 */
package unnamed;

public abstract class LabeledContainer extends FrameContainer {
    public LabeledContainer(int width, int height, TextLayout model) {
        super(width, height);
        addChild(new TextItem2(model));
    }
}
