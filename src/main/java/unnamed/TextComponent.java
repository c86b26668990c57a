package unnamed;

public class TextComponent extends Component
{

    /**
     * 
     * text message, centered in the component
     * 
     * 
     */
	public String text;


    /**
     *The left side of the text rectangle, relative to grid coordinate system
     */
    private int textX;

    /**
     * The top of the text rectangle, relative to grid coordinate system system
     */
    private int textY;

	public int paddingTop2;

    public int paddingLeft2;

    /**
     * Font
     */
    private TextFont font;

    /**
     * Center the text horizontally
     */
    private boolean centerHorizontally;

    /**
     * Center the text vertically
     */
    private boolean centerVertically;

    public boolean wrapped;

    /**
     * Text Alignment
     */
    private int alignFlags;
  
    /*
     * Constructor
     */
	
    public TextComponent(int width, int height, String text)
    {
    	super(width, height);
    	
    	this.text = null;
        this.textX = 0;
        this.textY = 0;


        this.paddingTop2 = 0; this.paddingLeft2 = 0;

        this.font = null;

        this.centerHorizontally = true;
        this.centerVertically = true;
        this.wrapped = false;

        this.alignFlags = 0;
    	
        new SocialNetworkLoader(this);
        
        this.text = text;
        
        this.font = FontCache.getFont(DeviceInfo.getInstance().getModel());
        
        if (this.centerHorizontally)
        {
            textX = (super.getWidth3() / 2) - (this.font.getStringWidth(GameUtils.longestLine(this.text)) / 2);
            if (textX < 0)
            {
                textX = 0;
            }
        }

        if (this.centerVertically)
        {
            int verticalCenter = super.getHeight3() / 2;
            int lineHeight = this.font.getLineHeight();

            int numLines = 0;

            int strLen = this.text.length();

            if (strLen > 0)
            {
                ++numLines;
            }

            for (int i = 0; i < strLen; ++i)
            {
                if (this.text.charAt(i) == '\n')
                {
                    ++numLines;
                }
            }

            textY = verticalCenter - (lineHeight * numLines / 2);

            if (textY < 0)
            {
                textY = 0;
            }

        }
        
        int flags = this.alignFlags;
        this.alignFlags = flags;

        if (flags != 0)
        {

            if ((flags & 1) != 0)
            {
                if (this.text.length() > 0)
                {
                    super.setWidth(font.getStringWidth(GameUtils.longestLine(this.text)));
                }
            }

            if ((flags & 4) != 0)
            {
                if (this.text.length() > 0)
                {
                    super.setWidth(font.getStringWidth(GameUtils.longestLine(this.text)));
                }
            }

        }

    }
    
	
    
  
}
