package unnamed;

public interface Positionable
{
		public abstract void setPosition2(int posX, int posY);

}
