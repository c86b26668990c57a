package unnamed;

public class DefaultTextComponent extends TextComponent
{

    public DefaultTextComponent(int width, int height, String text)
    {
        super(width, height, text);
        new OrderedMap();
    }

};
