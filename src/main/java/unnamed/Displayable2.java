package unnamed;

public interface Displayable2 
{
   
}
